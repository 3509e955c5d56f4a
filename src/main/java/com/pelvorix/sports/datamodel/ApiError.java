/*
 * Holds one API error as a mutable pair of strings; both stay null until set.
 */
package com.pelvorix.sports.datamodel;

/**
 * A YouTube error: code (e.g. "403") and reason.
 */
public class ApiError {
    private String code;
    private String reason;

    public String getCode() { return code; }
    public String getReason() { return reason; }
    public void setCode(String code) { this.code = code; }
    public void setReason(String reason) { this.reason = reason; }
}
