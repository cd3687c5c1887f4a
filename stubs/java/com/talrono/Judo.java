// Stand-in for the card SDK (billing): keeps the API credentials and settings it is set up with,
// and names the extras keys and result codes that RegisterCardActivity answers with.
package com.talrono;

public final class Judo {
    /** Environments for setup(): the project passes 1 for the sandbox and 0 for live. */
    public static final int LIVE = 0;
    public static final int SANDBOX = 1;

    /** Intent extra holding the JudoOptions that RegisterCardActivity is started with. */
    public static final String JUDO_OPTIONS = "TalroNo-options";
    /** Result intent extra holding the Receipt of a registered card. */
    public static final String JUDO_RECEIPT = "TalroNo-receipt";

    /** Result codes besides Activity.RESULT_OK (card registered). */
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_DECLINED = 2;

    private static String sApiToken;
    private static String sApiSecret;
    private static int sEnvironment = LIVE;
    private static boolean sAvsEnabled = false;

    private Judo() {
    }

    public static void setup(String apiToken, String apiSecret, int environment) {
        sApiToken = apiToken;
        sApiSecret = apiSecret;
        sEnvironment = environment;
    }

    public static void setAvsEnabled(boolean avsEnabled) {
        sAvsEnabled = avsEnabled;
    }
}
