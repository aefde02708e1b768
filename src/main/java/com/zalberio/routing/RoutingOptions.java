package com.zalberio.routing;

/**
 * Base class of all routing preferences, built on PreferencesBase.
 * <p>
 * Each setter of a subclass marks a key, so the options record which preferences were set
 * explicitly. The key methods here work on the same set as the flag methods of PreferencesBase:
 * a key marked here is a flag there and the other way round.
 * <p>
 * The accessors of the option groups return null here. A subclass that holds a group overrides
 * its accessor.
 */
public abstract class RoutingOptions extends PreferencesBase {

    /**
     * Marks the key as set explicitly.
     */
    protected void markKey(String key) {
        addFlag(key);
    }

    /**
     * Removes the mark, so the preference counts as not set.
     */
    protected void unmarkKey(String key) {
        removeFlag(key);
    }

    /**
     * @return true if the key has been marked.
     */
    protected boolean hasKey(String key) {
        return hasFlag(key);
    }

    /**
     * Same as hasKey.
     */
    protected boolean isSet(String key) {
        return hasFlag(key);
    }

    /**
     * Unmarks every key.
     */
    protected void clearKeys() {
        clearFlags();
    }

    /**
     * Two options are equivalent when they are of the same class and describe(false) lists the
     * same values for both.
     */
    protected boolean isEquivalentTo(PreferencesBase other) {
        if (other == null || other.getClass() != getClass())
            return false;
        return describe(false).equals(((RoutingOptions) other).describe(false));
    }

    // The following accessors return null by default; subclasses that
    // hold the corresponding options override them.

    protected MatrixRoutePreferences getMatrixRoutePreferences() {
        return null;
    }

    protected MatrixRouteOptions getMatrixRouteOptions() {
        return null;
    }

    protected MatrixRouteConstraints getMatrixRouteConstraints() {
        return null;
    }

    protected RoutingPreferences getRoutingOptions() {
        return null;
    }

    protected RoutingDataOptions getRoutingDataOptions() {
        return null;
    }

    /**
     * Applies the options, the ones in use on the server, to these preferences, and returns true
     * if a value changed as a result. Here only the timeout is applied: an unset timeout takes
     * the one of options, and a set one is lowered to it when it is smaller.
     */
    protected boolean matches(RoutingOptions options) {
        boolean result = false;
        int serverTimeout = options.getTimeout();
        if (!hasKey(TIMEOUT_KEY)) {
            if (getTimeout() != serverTimeout)
                result = true;
            setTimeout(serverTimeout);
        } else {
            if (serverTimeout < getTimeout()) {
                setTimeout(serverTimeout);
                result = true;
            }
        }
        return result;
    }

    /**
     * Applies the options through matches and returns true if the user preferences were
     * overridden.
     */
    protected boolean isUserPrefsOverridden(RoutingOptions options) {
        return matches(options);
    }

    /**
     * Builds a tab-indented listing, each entry starting with a line separator. With setOnly
     * true, only preferences whose key is marked appear.
     */
    protected String describe(boolean setOnly) {
        StringBuffer s = new StringBuffer();
        String lineSeparator = System.getProperty("line.separator");

        if (!setOnly || hasKey(USER_LOCALE_SET_KEY)) {
            s.append(lineSeparator);
            s.append("\tUser locale: ");
            s.append(getUserLocale());
        }

        if (!setOnly || hasKey(RETURN_ACTUAL_PREFERENCES_KEY)) {
            s.append(lineSeparator);
            s.append("\tReturn actual preferences: ");
            s.append(getReturnActualPreferences());
        }

        if (!setOnly || hasKey(TIMEOUT_KEY)) {
            s.append(lineSeparator);
            s.append("\tTimeout: ");
            s.append(getTimeout());
            s.append(" ms");
        }

        return s.toString();
    }

    /**
     * The listing of describe, for debug output.
     *
     * @param setOnly if true, only the preferences set explicitly are listed.
     */
    public String toDebugString(boolean setOnly) {
        return describe(setOnly);
    }

    public String toString() {
        return describe(false);
    }
}
