package com.selbero.azimov.otto;

/**
 * Bus event: the social network's messages in the user database have changed.
 */
public class SocialMessagesUpdated {
}
