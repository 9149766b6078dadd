/*
 * Plain holder with public mutable fields and no checks, so either field may be null.
 */
package com.norveren.repack.sdk;

/**
 * One queued call for the TEAmateService queue: the method name and its JSON body.
 */
public class QueueNode {

    public String method;
    public String body;

    public QueueNode(String method, String body) {
        this.method = method;
        this.body = body;
    }
}
