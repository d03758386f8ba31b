/*
 * Holds a fixed table of 25 tones as parallel arrays indexed by tone number 0 to 24: a display
 * label, a file name built from that label, a short resource name, and one number per tone.
 * Callers pick a tone index and read the same slot from each array. getResId turns that index into
 * the matching R.raw constant. Everything is static, so no instance or setup is needed before use.
 */
package com.dorlafen.tvadfr;

/**
 * Has only static members, so code reads the tables through the class name.
 */
public final class ToneNames {
    
    /**
     * Every array below has exactly this many entries. Adding a tone means extending all four
     * arrays, getResId and this count together, or lookups by index will go out of bounds or point
     * at the wrong tone.
     */
    public static final int NUM_TONES = 25;

    /**
     * Labels in tone order. Index i here names the same tone as index i in every other array.
     */
    public static final String[] TONE_NAMES_GUI = {
        "A Little Dab (Brylcreem 1960s)",
        "Almond Joy & Mounds (1977)",
        "Armour Hot Dogs (1960s)",
        "Beer Refreshing (Hamm's 1960s)",
        "Big Red Gum (1980s)",
        "Chiquita Banana (1960s)",
        "Clean-Whistle (Irish Spring 1980s)",
        "Coke (Ray Charles 1965)",
        "Coke (World to Sing 1971)",
        "Frito Bandito (1960s)",
        "Ike for President (1952)",
        "I'm A (Dr) Pepper (1970s)",
        "Let It Be Lowenbrau (1970s)",
        "McDonald's (1967)",
        "Meow Mix (1980s)",
        "My Bologna (Oscar Mayer 1973)",
        "Oscar Mayer Wiener (1965)",
        "Pepsi (Michael Jackson 1984)",
        "Plop Plop (Alka-Seltzer 1960s)",
        "Rice Krispies (1950s)",
        "San Fran Treat (Rice-A-Roni 1960s)",
        "See USA in Chevrolet (1950s)",
        "Stuck On Band-Aid (1980s)",
        "Where's The Beef (Wendy's 1984)",
        "Wonderful Toy (Slinky 1960s)"
    };

    /**
     * Each entry is the label at the same index in TONE_NAMES_GUI with ".mp3" appended. For
     * example, index 0 is the first label plus ".mp3", so keep the two arrays in step when editing
     * either one.
     */
    public static final String[] TONE_NAMES_EXT = {
        "A Little Dab (Brylcreem 1960s).mp3",
        "Almond Joy & Mounds (1977).mp3",
        "Armour Hot Dogs (1960s).mp3",
        "Beer Refreshing (Hamm's 1960s).mp3",
        "Big Red Gum (1980s).mp3",
        "Chiquita Banana (1960s).mp3",
        "Clean-Whistle (Irish Spring 1980s).mp3",
        "Coke (Ray Charles 1965).mp3",
        "Coke (World to Sing 1971).mp3",
        "Frito Bandito (1960s).mp3",
        "Ike for President (1952).mp3",
        "I'm A (Dr) Pepper (1970s).mp3",
        "Let It Be Lowenbrau (1970s).mp3",
        "McDonald's (1967).mp3",
        "Meow Mix (1980s).mp3",
        "My Bologna (Oscar Mayer 1973).mp3",
        "Oscar Mayer Wiener (1965).mp3",
        "Pepsi (Michael Jackson 1984).mp3",
        "Plop Plop (Alka-Seltzer 1960s).mp3",
        "Rice Krispies (1950s).mp3",
        "San Fran Treat (Rice-A-Roni 1960s).mp3",
        "See USA in Chevrolet (1950s).mp3",
        "Stuck On Band-Aid (1980s).mp3",
        "Where's The Beef (Wendy's 1984).mp3",
        "Wonderful Toy (Slinky 1960s).mp3"
    };

    /**
     * Each name is n plus the two-digit index, so tone 7 is "n07.mp3". These names match the R.raw
     * constant names that getResId returns.
     */
    public static final String[] TONE_NAMES_RES = {
        "n00.mp3",
        "n01.mp3",
        "n02.mp3",
        "n03.mp3",
        "n04.mp3",
        "n05.mp3",
        "n06.mp3",
        "n07.mp3",
        "n08.mp3",
        "n09.mp3",
        "n10.mp3",
        "n11.mp3",
        "n12.mp3",
        "n13.mp3",
        "n14.mp3",
        "n15.mp3",
        "n16.mp3",
        "n17.mp3",
        "n18.mp3",
        "n19.mp3",
        "n20.mp3",
        "n21.mp3",
        "n22.mp3",
        "n23.mp3",
        "n24.mp3"
    };
    
    /**
     * Holds one value per tone in the same order as the arrays above. The trailing comment on each
     * line names the resource that value belongs to.
     */
    public static final int FILE_SIZES[] = {
            92992,  // n00
            114688,  // n01
            99232,  // n02
            52096,  // n03
            119968,  // n04
            111040,  // n05
            111424,  // n06
            104512,  // n07
            234496,  // n08
            86176,  // n09
            114400,  // n10
            115936,  // n11
            149920,  // n12
            187840,  // n13
            117376,  // n14
            92800,  // n15
            60928,  // n16
            184576,  // n17
            67552,  // n18
            109216,  // n19
            81376,  // n20
            121408,  // n21
            115840,  // n22
            83392,  // n23
            91456  // n24
        };
    
    /**
     * Returns 1 for every tone and never reads its argument.
     */
    public static int getExpansionFactor(int tone) { return 1; }

    /**
     * Maps a tone index to its R.raw constant through a chain of equality checks, so it does no
     * array indexing and never throws for an out-of-range index.
     */
    public static int getResId(int tone) {
        // Indices 0 through 24 each map to the constant whose name carries the same two digits.
        // For example, tone 12 returns R.raw.n12.
        if (tone == 0) {
            return R.raw.n00;
        } else if (tone == 1) {
            return R.raw.n01;
        } else if (tone == 2) {
            return R.raw.n02;
        } else if (tone == 3) {
            return R.raw.n03;
        } else if (tone == 4) {
            return R.raw.n04;
        } else if (tone == 5) {
            return R.raw.n05;
        } else if (tone == 6) {
            return R.raw.n06;
        } else if (tone == 7) {
            return R.raw.n07;
        } else if (tone == 8) {
            return R.raw.n08;
        } else if (tone == 9) {
            return R.raw.n09;
        } else if (tone == 10) {
            return R.raw.n10;
        } else if (tone == 11) {
            return R.raw.n11;
        } else if (tone == 12) {
            return R.raw.n12;
        } else if (tone == 13) {
            return R.raw.n13;
        } else if (tone == 14) {
            return R.raw.n14;
        } else if (tone == 15) {
            return R.raw.n15;
        } else if (tone == 16) {
            return R.raw.n16;
        } else if (tone == 17) {
            return R.raw.n17;
        } else if (tone == 18) {
            return R.raw.n18;
        } else if (tone == 19) {
            return R.raw.n19;
        } else if (tone == 20) {
            return R.raw.n20;
        } else if (tone == 21) {
            return R.raw.n21;
        } else if (tone == 22) {
            return R.raw.n22;
        } else if (tone == 23) {
            return R.raw.n23;
        } else if (tone == 24) {
            return R.raw.n24;
        } else {
            // Any index outside 0 to 24, such as -1 or 25, quietly yields tone 0's constant
            // instead of failing, so a bad index is not reported to the caller.
            return R.raw.n00;
        }
    }
    
}
