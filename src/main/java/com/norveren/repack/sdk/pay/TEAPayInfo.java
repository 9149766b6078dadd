/*
 * An empty Serializable whose fixed serialVersionUID keeps serialized instances readable.
 */
package com.norveren.repack.sdk.pay;

import java.io.Serializable;

/**
 * Pay request handed to PayProductActivity in the "payinfo" extra.
 */
public class TEAPayInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
