package com.pellanex.paimai.event;

/**
 * Posted after a logout, so user screens reload.
 */
public class LoginOutEvent {
}
