/*
 * Carries no fields; the fixed serialVersionUID keeps its serialized form stable.
 */
package com.norveren.repack.sdk.pay;

import java.io.Serializable;

/**
 * Unified-login request handed to PayProductActivity in the "unifylogin" extra.
 */
public class TEALogin implements Serializable {

    private static final long serialVersionUID = 1L;
}
