package com.app.core.payment.card.profile;

import org.slf4j.Logger;
import com.platform.core.android.logging.Logs;

/**
 * Holds the card profiles and the status of the current one.
 */
public class ProfileRegistry {

    private final Logger logger = Logs.getLogger(ProfileRegistry.class);

    /** Currently configured profiles. */
    private CardProfile[] profiles = null;

    /** Currently active profile. */
    private CardProfile currentProfile = null;

    /** Profile being manipulated. */
    private CardProfile defaultProfile = null;

    /** Card settings. */
    private CardSettings settings = null;

    /** Status of the current profile. */
    private boolean active;

    /**
     * Default public constructor.
     *
     * @param capabProfiles The card profiles to register.
     */
    public ProfileRegistry(CardProfile[] capabProfiles) {

        profiles = capabProfiles;
    }

    /**
     * Sets the current status of the profile.
     *
     * @param status Enables (true) or disables (false) the currently
     *               configured profile.
     */
    @SuppressWarnings("ConstantConditions")
    public final void setActive(boolean status) {

        active = status;
    }
}
