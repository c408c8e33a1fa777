package com.lanretix.system;

/**
 * Handset API stand-in: the handset's profile. The telephone number is the system property
 * com.lanretix.system.telNo, null when it is unset.
 */
public class Profile
{
    private static final Profile profile = new Profile();

    public static Profile getProfile()
    {
        return profile;
    }

    public String getTelNo()
    {
        return System.getProperty("com.lanretix.system.telNo");
    }

    Profile()
    {
    }
}
