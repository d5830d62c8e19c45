/*
 * Declares one lookup that returns a WTActor for a given WT and name.
 */
package Utils.interfaces;

import oblario.webdriver.WT;
import oblario.webdriver.WTActor;

public interface actor_source   {
        public WTActor getActor(WT wt,String name);
}
