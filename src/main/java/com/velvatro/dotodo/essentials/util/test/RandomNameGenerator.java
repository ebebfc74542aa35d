/*
 * Produces random two-word names for test data by joining two independently chosen entries from a
 * fixed word list.
 */
package com.velvatro.dotodo.essentials.util.test;

import java.util.Random;

public class RandomNameGenerator {
    /**
     * Some words appear more than once in the list, so they are drawn more often than the others.
     */
    private static String[] names = {"Jaleesa","Hix",
            "Pamelia",
            "Lili",
            "Hogan",
            "Pilar",
            "Tonya",
            "Daubert",
            "Denna",
            "Ronk",
            "Ted",
            "Sells",
            "Andrea",
            "Eula",
            "Rosamond",
            "Sirleen",
            "Rosamond",
            "Lacie",
            "Haney",
            "Nathalia",
            "Puglia",
            "Dalene",
            "Bilski",
            "Rodolfo",
            "Gans",
            "Faith",
            "Gail",
            "Thomas",
            "Anderson",
            "Loura",
            "Coate",
            "Meta",
            "Caulkins",
            "Lisa",
            "Joel",
            "Meta",
            "Dougless",
            "Lahman",
            "Lehman",
            "Lechner",
            "Claudine",
            "Vennie",
            "Inocencia",
            "Janes",
            "Jerald",
            "Cully",
            "Cristie",
            "Gurrola",
            "Jerald",
            "Darci",
            "Malena",
            "Sally",
            "Burnes",
            "Beverly",
            "Hunt",
            "Malika",
            "Loren",
            "Peter",
            "Susan",
            "Jobs",
            "Steven",
            "Warner",
            "Sally",
            "Janas",
            "Yonts",
            "Marketta",
            "Westlund",
            "Westland",
            "Wester",
            "Shaunta",
            "Beverly",
            "Bevens",
            "Stevens"};

    public static String getRandomName() {
        // The two draws are independent, so both words may be the same. The result is the two
        // words joined by a single space.
        return randomFromArray(names) + " " + randomFromArray(names);
    }

    private static String randomFromArray(String arr[]) {
        // A new Random is created on every pick. nextInt(length) yields an index from 0 to length
        // minus 1, so every entry can be chosen.
        return arr[new Random().nextInt(arr.length)];
    }
}
