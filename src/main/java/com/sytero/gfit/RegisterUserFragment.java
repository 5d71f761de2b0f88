/*
 * Prints the same greeting line twice, once directly from main and once through printXY.
 */
package com.sytero.gfit;

public class RegisterUserFragment {


    public static void main(final String[] args) {
        System.out.println("......hello world......");

        printXY();


    }

    public static void printXY() {

        System.out.println("......hello world......");
    }
}
