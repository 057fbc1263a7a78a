package com.selbero.azimov.enums;

/**
 * What a session's live count is of: its stream messages or its polls.
 */
public enum CountFor {
    messages,
    polls
}
