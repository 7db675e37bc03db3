/*
 * Entry point that builds a CryptU helper holding one non-empty parameter.
 */
package com.dalrera.cryptu;

public class Test {

    public static void main(String[] args){
        CryptU.toCryptHelper().add("TEST", "POKUSTEST");
    }
}
