package com.tnkfactory.ad;

/**
 * The library's user texts; A to E are general, F to J follow the server's result codes.
 */
public class fm {

    private static final fm instance = new fm();

    public String A = "An unknown error occurred.";
    public String B = "Ad information is not available.";
    public String C = "Install";
    public String D = "Open";
    public String E = "Join";
    public String F = "You have already joined this ad.";
    public String G = "The app is not installed.";
    public String H = "You have not joined this ad yet.";
    public String I = "You have already been rewarded for this ad.";
    public String J = "This ad has closed.";

    public static fm a() {
        return instance;
    }
}
