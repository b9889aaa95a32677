/*
 * Declares no fields or methods; instances carry nothing beyond Object's behaviour.
 */
package cn.telvotec.mobile.opensdk.core.stdeid.internal;

public class SignatureParams {
}
