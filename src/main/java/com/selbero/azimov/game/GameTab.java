package com.selbero.azimov.game;

/**
 * A tab of the game, as the game API (action_get_sections) describes it. {@link GameTabFactory} makes the
 * tab of each type.
 */
public abstract class GameTab {
}
