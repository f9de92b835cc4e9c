package com.pellanex.paimai.event;

/**
 * Posted after a login, so user screens reload.
 */
public class LoginEvent {
}
