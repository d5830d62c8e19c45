package com.oblario.ui;

/** <p>Told when a clickable Button is pressed and released.</p> */
public interface ButtonListener {
    /**
     * Given the button that was clicked.
     */
    public void onButtonClick(Button p_pButton);
}
