/*
 * One shared, mutable set of display texts that the ad classes read through getInstance.
 */
package com.tnkfactory.ad;

/**
 * The library's user texts; the first five are general, the others follow the server's result codes.
 */
public class Messages {

    /**
     * The instance is created with the class, so getInstance never returns null. The fields are
     * public and not final, so a text replaced once is seen by every later reader.
     */
    private static final Messages instance = new Messages();

    public String unknownError = "An unknown error occurred.";
    public String adNotAvailable = "Ad information is not available.";
    /**
     * getActionString picks among install, open and join.
     */
    public String install = "Install";
    public String open = "Open";
    public String join = "Join";
    public String alreadyJoined = "You have already joined this ad.";
    public String notInstalled = "The app is not installed.";
    public String notJoined = "You have not joined this ad yet.";
    public String alreadyRewarded = "You have already been rewarded for this ad.";
    public String adClosed = "This ad has closed.";

    public static Messages getInstance() {
        return instance;
    }
}
