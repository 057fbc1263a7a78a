package com.selbero.azimov.voting;

import com.selbero.azimov.factories.DefaultFavoriteFactory;

/**
 * The favorite factory of the products with voting enabled. The voting area adds the vote
 * favorites; until then the items are favorited as usual.
 */
public class VotingFavoriteFactory extends DefaultFavoriteFactory {
}
