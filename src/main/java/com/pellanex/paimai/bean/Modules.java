package com.pellanex.paimai.bean;

/**
 * A home-page module tile. It has the same four properties as a banner (action_type,
 * action_value, image, name) and is handled the same way.
 */
public class Modules extends Banners {
}
