package com.allafen.cmpk.Model;

/**
 * A welcome entry of WelcomeList; the screens read no fields of it yet.
 */
public class WelcomeData {
}
