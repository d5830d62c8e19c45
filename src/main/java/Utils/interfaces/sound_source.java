package Utils.interfaces;

import Utils.Media.sound_t;

public interface sound_source { // TODO: generalize WT sound stuff
        /**
         * Looks up a loaded sound by its name.
         */
        public sound_t getSound(String name);
}
