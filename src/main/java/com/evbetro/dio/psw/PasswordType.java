/*
 * Input modes a password field can take, passed to TradePassword.setPasswordType.
 */
package com.evbetro.dio.psw;

public enum PasswordType{
	NUMBER,
	TEXT,
	TEXTVISIBLE,
	TEXTWEB
}
