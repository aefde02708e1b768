package com.zalberio.routing;

import java.util.ArrayList;

/**  This class represents a list of IsoDefinitions and an IsoPreferences.  IsoDefinitions
 *  provide information needed for the server to specify each origin point 
 *  to calculate from, and the thresholds to
 *  use for that origin point.  IsoPreferences specify constraints under which 
 *  a calculation is to be executed.
 *   
 * @see IsoDefinition
 * @see IsoPreferences
 * @see IsoResponse
 */
public class IsoRequest {
    /**
     * Never holds null entries, because addIsoDefinition drops them.
     */
    private ArrayList isoDefinitions;
    /**
     * Held by reference, so later changes to the passed IsoPreferences still affect this request.
     */
    private IsoPreferences preferences;

    /** Constructor for the Iso Request
      */
    public IsoRequest() {
        this(null, null);
    }

    /** Constructor for the Iso Request, accepts an initial IsoDefinition.
      * Typically, this constructor is used when generating iso's for a single iso definition. 
      * @param isoDefinition the first IsoDefinition to add to this request
      * @see IsoDefinition
      */
    public IsoRequest(IsoDefinition isoDefinition) {
        // Wrapped in a one-element array; a null definition yields a request with no definitions.
        this(new IsoDefinition[] { isoDefinition }, null);
    }

    /** Constructor for the Iso Request, accepts 0 or more IsoDefinitions.
     * @param isoDefinitions the IsoDefinitions to add to this request.  Null entries are skipped.
     */
    public IsoRequest(IsoDefinition[] isoDefinitions) {
        this(isoDefinitions, null);
    }

    /** Constructor for the Iso Request, accepts 0 or more IsoDefinitions
     *  along with preferences with which to run this request.
     *
     * @param isoDefinitions IsoDefinitions to add to this request
     * @param preferences IsoPrefeenrces to use for this request.  If
     *	               null, a new IsoPreferences with default values is used. 
     */
    public IsoRequest(IsoDefinition[] isoDefinitions, IsoPreferences preferences) {
        // Substituting defaults here means getPreferences() is non-null right after construction.
        if (preferences == null) {
            this.preferences = new IsoPreferences();
        } else {
            this.preferences = preferences;
        }
        this.isoDefinitions = new ArrayList();
        if (isoDefinitions != null) {
            for (int i = 0; i < isoDefinitions.length; i++) {
                addIsoDefinition(isoDefinitions[i]);
            }
        }

    }

    /** Adds an IsoDefinition to this request.  A null IsoDefinition is ignored.
     * @param isoDefinition the IsoDefinition to add to this request
     */
    public void addIsoDefinition(IsoDefinition isoDefinition) {
        if (isoDefinition != null) {
            isoDefinitions.add(isoDefinition);
        }
    }

    /** Clears the ISO Definitions from this request leaving all other aspects of the request intact.
     */
    public void clearIsoDefinitions() {
        isoDefinitions.clear();
    }

    /** Gets the IsoDefnitions on this request.
     * @returns an array of IsoDefintions on this request.  If no IsoDefnitions have been added,
     * an empty array is returned.
     */
    public IsoDefinition[] getIsoDefinitions() {
        // Returns a new array in the order definitions were added; changing it does not alter the
        // request's list.
        IsoDefinition[] result = new IsoDefinition[isoDefinitions.size()];
        result = (IsoDefinition[]) isoDefinitions.toArray(result);
        return result;
    }

    /** Gets the IsoPreferences instance to use for this request.
     * @return the IsoPreferences that will be used for this request.
     */
    public IsoPreferences getPreferences() {
        return preferences;
    }

    /** Sets the IsoPreferences to use for this request.  These preferences
     * will be applied to all IsoDefinitions in this request.
     *
     * @param preferences the IsoPreferences to use for this request.
     */
    public void setPreferences(IsoPreferences preferences) {
        // Stored as given; no default is substituted here, unlike in the constructor.
        this.preferences = preferences;
    }

}
