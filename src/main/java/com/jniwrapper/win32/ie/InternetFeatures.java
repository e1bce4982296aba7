/*
 * Each accessor passes a fixed feature identifier, 0 through 27, to urlmon's feature-control query
 * or change, together with the processFlags given at construction. Both private helpers turn any
 * exception from those calls into UnsupportedInternetFeatureException, so callers see one checked
 * failure type whatever went wrong. The object holds no state besides the flags, so all reads and
 * writes through one instance address the same scope.
 */
package com.jniwrapper.win32.ie;

import com.jniwrapper.win32.urlmon.UrlMonFunctions;

/**
 * Reads and changes the <code>Internet Explorer</code> feature controls. Each feature is addressed by its
 * numeric identifier; a feature that cannot be queried or changed raises
 * {@link UnsupportedInternetFeatureException}.
 */
public final class InternetFeatures {

    /**
     * Passed unchanged as the flags argument of every query and change; the constructor does not
     * check its value.
     */
    private int processFlags;

    public InternetFeatures(int processFlags) {
        this.processFlags = processFlags;
    }

    /**
     * Example: isObjectCaching() calls isInternetFeatureEnabled(0, processFlags) and returns that
     * boolean as is.
     */
    public boolean isObjectCaching() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(0);
    }

    /**
     * setObjectCaching(true) becomes setInternetFeatureEnabled(0, processFlags, true); nothing is
     * returned, so a failure shows only as the exception.
     */
    public void setObjectCaching(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(0, aIsEnabled);
    }

    public boolean isZoneElevation() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(1);
    }

    /**
     * The getter and setter of a pair always share one identifier, here 1, so both address the
     * same feature.
     */
    public void setZoneElevation(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(1, aIsEnabled);
    }

    public boolean isMimeHandling() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(2);
    }

    public void setMimeHandling(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(2, aIsEnabled);
    }

    public boolean isMimeSniffing() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(3);
    }

    public void setMimeSniffing(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(3, aIsEnabled);
    }

    /**
     * Identifiers follow declaration order, one per pair: 4 here, 5 for the next pair, and so on.
     */
    public boolean isWindowRestrictions() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(4);
    }

    public void setWindowRestrictions(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(4, aIsEnabled);
    }

    public boolean isPopupManagement() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(5);
    }

    public void setPopupManagement(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(5, aIsEnabled);
    }

    public boolean isBehaviors() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(6);
    }

    public void setBehaviors(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(6, aIsEnabled);
    }

    /**
     * The result is reported exactly as urlmon returns it for identifier 7; this class does not
     * invert it despite the "Disable" in the name.
     */
    public boolean isDisableMkProtocol() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(7);
    }

    /**
     * Passing true asks urlmon to turn on feature 7, whose own meaning is to disable; false turns
     * it off.
     */
    public void setDisableMkProtocol(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(7, aIsEnabled);
    }

    public boolean isLocalMachineLockDown() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(8);
    }

    public void setLocalMachineLockDown(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(8, aIsEnabled);
    }

    public boolean isSecurityBand() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(9);
    }

    public void setSecurityBand(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(9, aIsEnabled);
    }

    public boolean isRestrictActiveXInstall() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(10);
    }

    public void setRestrictActiveXInstall(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(10, aIsEnabled);
    }

    /**
     * Identifier 11; like every accessor, it throws UnsupportedInternetFeatureException when the
     * urlmon call throws.
     */
    public boolean isValidateNavigateUrl() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(11);
    }

    public void setValidateNavigateUrl(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(11, aIsEnabled);
    }

    public boolean isRestrictFileDownload() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(12);
    }

    public void setRestrictFileDownload(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(12, aIsEnabled);
    }

    public boolean isAddOnManagement() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(13);
    }

    public void setAddOnManagement(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(13, aIsEnabled);
    }

    public boolean isProtocolLockDown() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(14);
    }

    public void setProtocolLockDown(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(14, aIsEnabled);
    }

    /**
     * Identifier 15; a true result means feature 15 is on, as reported by urlmon for these
     * processFlags.
     */
    public boolean isHttpUsernamePasswordDisable() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(15);
    }

    public void setHttpUsernamePasswordDisable(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(15, aIsEnabled);
    }

    public boolean isSafeBindToObject() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(16);
    }

    public void setSafeBindToObject(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(16, aIsEnabled);
    }

    public boolean isUncSavedFileCheck() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(17);
    }

    public void setUncSavedFileCheck(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(17, aIsEnabled);
    }

    public boolean isGetUrlDomFilepathUnencoded() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(18);
    }

    public void setGetUrlDomFilepathUnencoded(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(18, aIsEnabled);
    }

    /**
     * Identifier 19; the pair below writes to the same identifier with the same flags.
     */
    public boolean isTabbedBrowsing() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(19);
    }

    public void setTabbedBrowsing(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(19, aIsEnabled);
    }

    public boolean isSslux() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(20);
    }

    public void setSslux(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(20, aIsEnabled);
    }

    public boolean isDisableNavigationSounds() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(21);
    }

    public void setDisableNavigationSounds(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(21, aIsEnabled);
    }

    public boolean isDisableLegacyCompression() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(22);
    }

    public void setDisableLegacyCompression(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(22, aIsEnabled);
    }

    /**
     * Identifier 23; as with every pair, the value is not cached here, so each call reaches urlmon
     * again.
     */
    public boolean isForceAddAndStatus() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(23);
    }

    public void setForceAddAndStatus(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(23, aIsEnabled);
    }

    public boolean isXmlhttp() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(24);
    }

    public void setXmlhttp(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(24, aIsEnabled);
    }

    public boolean isDisableTelnetProtocol() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(25);
    }

    public void setDisableTelnetProtocol(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(25, aIsEnabled);
    }

    public boolean isFeeds() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(26);
    }

    public void setFeeds(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(26, aIsEnabled);
    }

    /**
     * Identifier 27 is the highest one used here.
     */
    public boolean isBlockInputPrompts() throws UnsupportedInternetFeatureException {
        return isFeatureEnabled(27);
    }

    public void setBlockInputPrompts(boolean aIsEnabled) throws UnsupportedInternetFeatureException {
        setFeatureEnabled(27, aIsEnabled);
    }

    /**
     * Any exception from the query, checked or unchecked, is replaced by
     * UnsupportedInternetFeatureException; e is not passed on, so its cause and message do not
     * reach callers.
     */
    private boolean isFeatureEnabled(int featureId) throws UnsupportedInternetFeatureException {
        try {
            return UrlMonFunctions.isInternetFeatureEnabled(featureId, processFlags);
        }
        catch (Exception e) {
            throw new UnsupportedInternetFeatureException();
        }
    }

    /**
     * Same wrapping as isFeatureEnabled. A false value is passed through to turn the feature off
     * rather than being skipped, so setting false still calls urlmon.
     */
    private void setFeatureEnabled(int featureId, boolean enabled) throws UnsupportedInternetFeatureException {
        try {
            UrlMonFunctions.setInternetFeatureEnabled(featureId, processFlags, enabled);
        }
        catch (Exception e) {
            throw new UnsupportedInternetFeatureException();
        }
    }

}
