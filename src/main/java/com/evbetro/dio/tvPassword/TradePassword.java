package com.evbetro.dio.tvPassword;

import com.evbetro.dio.psw.PasswordType;

/**
 * TradePswEditWindow calls setPassword once per key press with a single digit, and calls
 * backPassword for the delete key.
 */
interface TradePassword {
    /**
     * Add input to the password.
     * @param password the input to add
     */
    void setPassword(String password);

    /**
     * Get the password content.
     */
    String getPassWord();

    /**
     * Clear the last password input (like clicking the back button in IME).
     */
    void backPassword();

    /**
     * Clear the password.
     */
    void clearPassword();

    /**
     * Set the password input type(NUMBER,TEXT,TEXTVISIBLE,TEXTWEB )
     * See {@link PasswordType}
     * @param pStyle
     */
    void setPasswordType(PasswordType pStyle);

    /**
     * Set whether the password content is shown as text or hidden.
     * @param show set true or false.
     */
    void setPasswordVisibility(boolean show);

    void togglePasswordVisibility();
    
    /**
     * Set the listener for password edit change events, like OnTextChangedListener.
     * @param listener
     */
    void setOnTextPasswordChangedListener(GridTextPaswView.OnTextPasswordChangedListener listener);
}
