package com.allafen.cmpk.Model;

/**
 * A corner entry of CornerList; the screens read no fields of it yet.
 */
public class CornerData {
}
