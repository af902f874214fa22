/*
 * Adds nothing of its own; sendLog is inherited as a static method.
 */
package com.belvazo.msdk;

public class BelvaZoCore extends BaseBelvaZoCore {
}
