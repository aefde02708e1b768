package com.zalberio.routing;

import java.util.ArrayList;

/**  This class represents the iso results calculated for an IsoRequest.
 * Note that user set ISO preferences may be overridden
 * by the server.  If this happens, the userPrefsOverridden property is set to true.
 * @see IsoRequest
 * @see IsoDefinition
 * @see IsoResult
 * @see IsoPreferences
 */
public class IsoResponse {

    /**
     * Results keep the order in which addIsoResult was called.
     */
    private ArrayList isoResults = new ArrayList();

    private IsoPreferences preferences;
    /**
     * Stays false unless setUserPrefsOverridden is called.
     */
    private boolean userPrefsOverridden = false;

    protected IsoResponse() {

    }

    protected void addIsoResult(IsoResult isoResult) {
        isoResults.add(isoResult);
    }

    protected void clearIsoResults() {
        isoResults.clear();
    }

    /** Gets all the IsoResults from this request.
      * @returns an array of IsoResults.  If no IsoResults have been found,
     *  an empty array is returned.
     * @see IsoResult 
      */
    public IsoResult[] getIsoResults() {
        IsoResult[] result = new IsoResult[isoResults.size()];
        result = (IsoResult[]) isoResults.toArray(result);

        return result;
    }

    /** Gets the first IsoResult for the specified tag, or null if there is none
      * @param tag the tag that was specified on the corresponding IsoDefinition
     * @see IsoDefinition
     * @see IsoResult
      */
    public IsoResult getIsoResult(String tag) {
        // Linear scan where the first result with an equal tag wins if several share one. Stored
        // tags are never null because IsoResult replaces null with "", so calling equals on them
        // is safe. A null argument matches nothing and returns null.
        IsoResult result = null;
        for (int i = 0; i < isoResults.size(); i++) {
            IsoResult isoResult = (IsoResult) isoResults.get(i);
            if (isoResult.getTag().equals(tag)) {
                result = isoResult;
                break;
            }
        }
        return result;
    }

    /** Gets the IsoPreferences
     * @return isoPrefs Preferences actually used by the server for
     *                processing.
     * @throws DataNotAvailableException if no preferences are found
     */
    public IsoPreferences getPreferences() throws DataNotAvailableException {
        // Null means no preferences were set on this response. This is reported as error code 1003
        // rather than by returning null.
        if (preferences == null)
            throw new DataNotAvailableException(1003);
        return preferences;
    }

    protected void setPreferences(IsoPreferences preferences) {
        this.preferences = preferences;
    }

    /** Gets whether or not a user preference was overriden by the server
     * @return userPrefsOverriden True if a user preference was
     *                overridden by the server, false otherwise.
     */
    public boolean getUserPrefsOverridden() {
        return userPrefsOverridden;
    }
    /**
     * @param prefsOverriden whether a user preference was overridden by the server
     */
    protected void setUserPrefsOverridden(boolean prefsOverriden) {
        userPrefsOverridden = prefsOverriden;
    }
}
