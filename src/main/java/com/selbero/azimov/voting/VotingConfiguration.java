package com.selbero.azimov.voting;

import com.pritelor.config.CONFIG;

/**
 * Configuration of the voting module, in which favorites are votes.
 */
public class VotingConfiguration {

    public boolean isVotingEnabled() {
        return CONFIG.votingEnabled();
    }

    /**
     * @return the details display type of the voted items
     */
    public String getVotingDetailsDisplayType() {
        return CONFIG.votingDetailDisplayType();
    }
}
