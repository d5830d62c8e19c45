package com.oblario.ui;

/** <p>Told when a Button has loaded its images.</p> */
public interface ButtonLoadListener {
    /**
     * Given the button whose images are now loaded.
     */
    public void onButtonLoad(Button p_pButton);
}
