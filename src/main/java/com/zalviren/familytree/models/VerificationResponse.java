package com.zalviren.familytree.models;

/**
 * Answer of verify and resend-code. Only the status and message are read.
 */
public class VerificationResponse extends Status {
}
