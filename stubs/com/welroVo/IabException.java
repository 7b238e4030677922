/*
 * Stand-in for the Play billing helper's exception: a billing query failed.
 */
package com.welroVo;

public class IabException extends Exception {
}
