package com.selbero.azimov.game;

/**
 * Thrown when the game is not allowed: actions disabled in the product settings or the user lacks the
 * permission.
 */
public class GameActionsNoPermissionException extends Exception {
}
