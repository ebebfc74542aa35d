/*
 * Converts camel-case identifiers into display text and capitalizes the first letter of strings.
 */
package com.velvatro.dotodo.essentials.util.text;

public class Readability {
    /**
     * Upper-cases the first character, then puts a space before each later character that is not
     * lower case and lowers it, so "orderStatus" becomes "Order status". Underscores are then
     * turned into spaces, and empty input gives "".
     */
    public static String toReadable(String input){
        StringBuilder stringBuilder = new StringBuilder();
        for(int i=0;i<input.length();i++){
            if(i==0) {
                stringBuilder.append(Character.toUpperCase(input.charAt(0)));
            }else{
                Character character = input.charAt(i);
                if(Character.isLowerCase(character)){
                    stringBuilder.append(character);
                }else{
                    stringBuilder.append(" "+Character.toLowerCase(character));
                }
            }

        }
        return stringBuilder.toString().replace("_"," ");
    }
    public static String capitalizeFirstLetter(String text){
        // null stays null, "" stays "", and "abc" becomes "Abc".
        if (text == null) {
            return null;
        }
        else if(text.length()==1){
            return text.toUpperCase();
        }
        else if(text.length()>1){
            return text.substring(0,1).toUpperCase()+text.substring(1);
        }else{
            return "";
        }
    }
}
