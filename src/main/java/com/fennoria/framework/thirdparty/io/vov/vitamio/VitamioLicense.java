package com.fennoria.framework.thirdparty.io.vov.vitamio;

public class VitamioLicense {
    /**
     * License text kept as a constant beside the bundled Vitamio classes.
     */
    public static final String LICENSE = "Copyright (c) YIXIA (http://yixia.com).\n"
            + "THIS SOFTWARE (Vitamio) IS WORK OF YIXIA (http://yixia.com)";
}
