package common;

import congress.CongressContext;

/**
 * Gives the state of the congress a screen shows.
 */
public interface CongressProvider {

    /**
     * IntentExtras builds its context on the first call and returns that same one afterwards.
     */
    CongressContext getCongressContext();
}
