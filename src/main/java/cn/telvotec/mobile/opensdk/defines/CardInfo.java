/*
 * Declares no members; an instance holds no data of its own.
 */
package cn.telvotec.mobile.opensdk.defines;

public class CardInfo {
}
