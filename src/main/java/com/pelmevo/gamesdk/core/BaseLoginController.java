package com.pelmevo.gamesdk.core;

/**
 * Base of LoginController.
 */
public abstract class BaseLoginController {
}
