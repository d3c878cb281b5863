/*
 * Maps a text key to one fixed string constant. setKey stores the key and runs applyLink, whose
 * String switch assigns url on an exact match, and getUrl hands back whatever url last received.
 * The two fields are the only state. Because the switch has no default branch, a key that matches
 * no case leaves url as it was, so a value from an earlier key survives a later unknown one.
 */
package map.links;

public class LinkResolver {
    /**
     * Package-private, so code in the same package can assign it directly; url then stays
     * unchanged until applyLink is called.
     */
    String key;
    /**
     * Stays null until a key matches a case; nothing in this class ever clears it.
     */
    String url;

    /**
     * Public, so it can be run again without setKey. A null key throws NullPointerException,
     * because a switch on a null String does. An unknown key changes nothing: setKey("A3") then
     * setKey("B3") leaves getUrl returning the A3 constant.
     */
    public void applyLink(){
        // Case labels match only by exact, case-sensitive String equality; there is no trimming,
        // case folding or prefix matching.
        switch (key){
            // The uppercase "A" keys use plain, unpadded numbers from 1 to 22, so "A01" or "a1"
            // match nothing.
            case "A1": url = "https://goo.gl/maps/qhdxSprh85z";break;
            case "A2": url = "https://goo.gl/maps/yPVAi1ECyMB2";break;
            case "A3": url = "https://goo.gl/maps/cgBwJD6et2M2"; break;
            case "A4": url = "https://goo.gl/maps/awDkax8mmzF2"; break;
            case "A5": url = "https://goo.gl/maps/4D4aidNhDjB2"; break;
            case "A6": url = "https://goo.gl/maps/BJKfFcmFVwy"; break;
            case "A7": url = "https://goo.gl/maps/cH9inpYiuVP2"; break;
            case "A8": url = "https://goo.gl/maps/9jXjTK6h3pN2"; break;
            case "A9": url = "https://goo.gl/maps/Pca6oywjD142"; break;
            case "A10": url = "https://goo.gl/maps/GEeEHhs1Jh72"; break;
            case "A11": url = "https://goo.gl/maps/mac8YdixtzJ2"; break;
            case "A12": url = "https://goo.gl/maps/QbhMQ41Ay2M2"; break;
            case "A13": url = "https://goo.gl/maps/PANHGhWg3Jy"; break;
            // In this range only "A14a" exists; "A14" by itself matches no case and leaves url
            // unchanged.
            case "A14a": url = "https://goo.gl/maps/YPDQoeXewhu"; break;
            case "A15": url = "https://goo.gl/maps/jG2GpZpQ3WC2"; break;
            case "A16": url = "https://goo.gl/maps/PsCarxKod8x"; break;
            case "A17": url = "https://goo.gl/maps/ZK4bZXsYvhm"; break;
            case "A18": url = "https://goo.gl/maps/gwv247vGLCo"; break;
            case "A19": url = "https://goo.gl/maps/3KzBhRrPxMU2"; break;
            case "A20": url = "https://goo.gl/maps/QayPRuZnTTm"; break;
            case "A21": url = "https://goo.gl/maps/piVFEhzerc82"; break;
            case "A22": url = "https://goo.gl/maps/QayPRuZnTTm"; break;
            // The lowercase "a" keys use three-digit, zero-padded numbers starting at a007, so
            // "a7" and "A007" both fail to match.
            case "a007": url = "https://goo.gl/maps/qdytzsXweF52"; break;
            case "a008": url = "https://goo.gl/maps/Nn9BomYwHyu"; break;
            case "a009": url = "https://goo.gl/maps/uynGahvMqXR2"; break;
            case "a010": url = "https://goo.gl/maps/EhSVPR3Dajp"; break;
            case "a011": url = "https://goo.gl/maps/yV5giDRpyEQ2"; break;
            case "a012": url = "https://goo.gl/maps/Pj3MgPZQm3z"; break;
            case "a013": url = "https://goo.gl/maps/fcz9LMqeYNw"; break;
            case "a014": url = "https://goo.gl/maps/QJsYJN2fFRy"; break;
            case "a015": url = "https://goo.gl/maps/mPYQfC4oLon"; break;
            case "a016": url = "https://goo.gl/maps/dABnfMKASPS2"; break;
            case "a017": url = "https://goo.gl/maps/6EybhDAgg9T2"; break;
            case "a018": url = "https://goo.gl/maps/7XEJpuroJV92"; break;
            case "a019": url = "https://goo.gl/maps/XimWn6BW68p"; break;
            // There is no case for a020; like every other missing number in this run, it falls
            // through and keeps the previous url.
            case "a021": url = "https://goo.gl/maps/AsMnGUSMjdP2"; break;
            case "a022": url = "https://goo.gl/maps/Z1HWZP9axZF2"; break;
            case "a023": url = "https://goo.gl/maps/KULwMjgtiQo"; break;
            case "a024": url = "https://goo.gl/maps/5h73Vat49KG2"; break;
            case "a025": url = "https://goo.gl/maps/sDy6w2jfdL62"; break;
            case "a026": url = "https://goo.gl/maps/kDZrvGArwsq"; break;
            case "a027": url = "https://goo.gl/maps/qXrtJCF92AC2"; break;
            case "a028": url = "https://goo.gl/maps/nijHDwsPXnw"; break;
            case "a029": url = "https://goo.gl/maps/BFap6PEXkvt"; break;
            case "a030": url = "https://goo.gl/maps/KzBXteEf3ro"; break;
            case "a031": url = "https://goo.gl/maps/26Nnx82Pt5r"; break;
            case "a032": url = "https://goo.gl/maps/U74G8CsNXqM2"; break;
            case "a033": url = "https://goo.gl/maps/rBuaFywwz5z"; break;
            case "a034": url = "https://goo.gl/maps/mnaThdhvAyP2"; break;
            case "a035": url = "https://goo.gl/maps/94z18nfbTH72"; break;
            case "a036": url = "https://goo.gl/maps/PGLdF4JgYkL2"; break;
            case "a037": url = "https://goo.gl/maps/LVZpcw3wKxG2"; break;
            case "a038": url = "https://goo.gl/maps/6QaCyr93miR2"; break;
            case "a039": url = "https://goo.gl/maps/Z9UqfWxHkGn"; break;
            case "a040": url = "https://goo.gl/maps/bufD4HXRY4B2"; break;
            case "a041": url = "https://goo.gl/maps/RvvoPwSLiL52"; break;
            case "a042": url = "https://goo.gl/maps/XuvF5qtEWTs"; break;
            case "a043": url = "https://goo.gl/maps/4VNpamfFCYw"; break;
            // a044 has no case, so the numbering skips from a043 to a045.
            case "a045": url = "https://goo.gl/maps/7T3bkbGfNeL2"; break;
            case "a046": url = "https://goo.gl/maps/q4hibezWDnx"; break;
            case "a047": url = "https://goo.gl/maps/Mr79FDKzG4R2"; break;
            case "a048": url = "https://goo.gl/maps/LMbrApDYJWu"; break;
            case "a050": url = "https://goo.gl/maps/RA9HTUm9MZ12"; break;
            case "a051": url = "https://goo.gl/maps/EZLTWKdjbHn"; break;
            case "a053": url = "https://goo.gl/maps/VbnXbjzmh312"; break;
            case "a054": url = "https://goo.gl/maps/kA6vaxdPCMF2"; break;
            case "a055": url = "https://goo.gl/maps/y4krbmpdCz32"; break;
            case "a056": url = "https://goo.gl/maps/bLpqKv2DAtq"; break;
            case "a057": url = "https://goo.gl/maps/CAdXj8ihUwz"; break;
            case "a058": url = "https://goo.gl/maps/SeAn48a6kDC2"; break;
            case "a059": url = "https://goo.gl/maps/r6iEpPvVewq"; break;
            case "a060": url = "https://goo.gl/maps/rTSpHY8i54G2"; break;
            case "a061": url = "https://goo.gl/maps/1KwGLPC8H9D2"; break;
            case "a062": url = "https://goo.gl/maps/zsubeqbJRYP2"; break;
            case "a063": url = "https://goo.gl/maps/VoGfEzw9AT12"; break;
            case "a064": url = "https://goo.gl/maps/7VJSY6jpw8U2"; break;
            case "a065": url = "https://goo.gl/maps/TEmwkF1ricy"; break;
            case "a066": url = "https://goo.gl/maps/EAqQD2JR8en"; break;
            case "a067": url = "https://goo.gl/maps/nEqNpkqGhXH2"; break;
            case "a068": url = "https://goo.gl/maps/AawKWtqNheT2"; break;
            case "a069": url = "https://goo.gl/maps/TZdwynTTWcK2"; break;
            case "a070": url = "https://goo.gl/maps/VkMqkqTwEZu"; break;
            case "a071": url = "https://goo.gl/maps/BqLovKNXrvK2"; break;
            // Keys a072 through a075 have no case; the run jumps from a071 to a076.
            case "a076": url = "https://goo.gl/maps/q1bGGGcoQwN2"; break;
            case "a077": url = "https://goo.gl/maps/WjDTBjK4Vn52"; break;
            case "a078": url = "https://goo.gl/maps/YziKxQgHFmz"; break;
            case "a079": url = "https://goo.gl/maps/7cadVvjVnzz"; break;
            case "a080": url = "https://goo.gl/maps/vgQLYS7vJi22"; break;
            case "a081": url = "https://goo.gl/maps/3mGKcktGCZ32"; break;
            case "a082": url = "https://goo.gl/maps/Q6MUhCyiAoF2"; break;
            case "a083": url = "https://goo.gl/maps/6Q1AWdiGxeK2"; break;
            case "a084": url = "https://goo.gl/maps/NB8tohcTLYk"; break;
            case "a085": url = "https://goo.gl/maps/JPXZUURoCk2nusMw5"; break;
            case "a086": url = "https://goo.gl/maps/4zKiEuni5Dr"; break;
            case "a088": url = "https://goo.gl/maps/7x3r5XChnGC2"; break;
            case "a089": url = "https://goo.gl/maps/JXBh9esWaEM2"; break;
            case "a091": url = "https://goo.gl/maps/Wt1LPhY3DoT2"; break;
            case "a092": url = "https://goo.gl/maps/N6Lkngvxt5v"; break;
            case "a093": url = "https://goo.gl/maps/7SgUZxtourK2"; break;
            case "a094": url = "https://goo.gl/maps/KDUbQDoqck22"; break;
            case "a095": url = "https://goo.gl/maps/ycAfi8iWBsN2"; break;
            case "a096": url = "https://goo.gl/maps/QuC8iQysj652"; break;
            case "a097": url = "https://goo.gl/maps/izB1kGT85J42"; break;
            case "a099": url = "https://goo.gl/maps/MbSbwMMPSmv"; break;
            case "a100": url = "https://goo.gl/maps/dENC7Qt5dby"; break;
            case "a101": url = "https://goo.gl/maps/ch1Le4vh2JC2"; break;
            case "a103": url = "https://goo.gl/maps/wi1JWQ5DMuo"; break;
            case "a105": url = "https://goo.gl/maps/epYZu4rGf632"; break;
            case "a109": url = "https://goo.gl/maps/Dg74PQzF6VE2"; break;
            case "a110": url = "https://goo.gl/maps/NCH3fBptRBq"; break;
            case "a111": url = "https://goo.gl/maps/TytcfmSN1qC2"; break;
            // Keys a112 through a120 have no case, so any of them falls through.
            case "a121": url = "https://goo.gl/maps/ycV2YzqYQL82"; break;
            case "a122": url = "https://goo.gl/maps/ZH8CtZg3Xx22"; break;
            case "a123": url = "https://goo.gl/maps/hfuRAi9qvW22"; break;
            case "a124": url = "https://goo.gl/maps/228gf3NrhJ12"; break;
            case "a125": url = "https://goo.gl/maps/wugWmTzyHit"; break;
            case "a126": url = "https://goo.gl/maps/11kp1hPKKBN2"; break;
            case "a127": url = "https://goo.gl/maps/obBxQvycFDm"; break;
            case "a128": url = "https://goo.gl/maps/exMayz6Lb122"; break;
            case "a130": url = "https://goo.gl/maps/GAzLJ6wMZeB2"; break;
            case "a131": url = "https://goo.gl/maps/QY3n1faBNVH2"; break;
            case "a132": url = "https://goo.gl/maps/GociQTYJx3H2"; break;
            case "a134": url = "https://goo.gl/maps/m3x3iV3GZc72"; break;
            // Keys a135 through a173 have no case; the run resumes at a174.
            case "a174": url = "https://goo.gl/maps/rsgabUduLrr"; break;
            case "a175": url = "https://goo.gl/maps/zJKoevxkUCy"; break;
            case "a176": url = "https://goo.gl/maps/6G25cLwUTzC2"; break;
            case "a177": url = "https://goo.gl/maps/JKcxDpfo1452"; break;
            case "a178": url = "https://goo.gl/maps/y5XLD3obdEK2"; break;
            case "a179": url = "https://goo.gl/maps/8xvqKE47RuK2"; break;
            case "a180": url = "https://goo.gl/maps/wgFsdzY1jcD2"; break;
            // Keys a181 through a200 have no case; the run resumes at a201 and ends at a213.
            case "a201": url = "https://goo.gl/maps/oFsVp7wHddSktJAp7"; break;
            case "a202": url = "https://goo.gl/maps/Zk7bx2sCVKtsgbPW6"; break;
            case "a203": url = "https://goo.gl/maps/UA4x5bjJvw3fSvhH7"; break;
            case "a205": url = "https://goo.gl/maps/ZchRHcL47ZBm7t62A"; break;
            case "a206": url = "https://goo.gl/maps/rrjiD7RUEptPT8di8"; break;
            case "a207": url = "https://goo.gl/maps/8dqvTg1C5XEHvKEJ7"; break;
            case "a208": url = "https://goo.gl/maps/jYXJeuTet1kRjvsL9"; break;
            case "a209": url = "https://goo.gl/maps/AseWvGHtAzLZ4mfe8"; break;
            case "a210": url = "https://goo.gl/maps/heqbuoSGjM5QnU6w6"; break;
            case "a212": url = "https://goo.gl/maps/2xUT4bsWwJHPEkvL8"; break;
            case "a213": url = "https://goo.gl/maps/DXj5ePKi9aXJjdUo8"; break;
            // The "kao" keys are zero-padded to three digits starting at kao000, so "kao0" or
            // "KAO000" match nothing.
            case "kao000": url = "https://goo.gl/maps/Wf8sKWg36F42"; break;
            case "kao001": url = "https://goo.gl/maps/hBfDfBAWjqy"; break;
            case "kao002": url = "https://goo.gl/maps/nyfHTJYqT3D2"; break;
            case "kao003": url = "https://goo.gl/maps/nMzK9YiRY5y"; break;
            case "kao004": url = "https://goo.gl/maps/33mpP3aW4H42"; break;
            case "kao005": url = "https://goo.gl/maps/BURJeKb1eq62"; break;
            case "kao006": url = "https://goo.gl/maps/7EoVJthSmz22"; break;
            case "kao007": url = "https://goo.gl/maps/AvQiH3j8UnB2"; break;
            case "kao008": url = "https://goo.gl/maps/xikmdDhZfJs"; break;
            case "kao009": url = "https://goo.gl/maps/7QkkngtEoCz"; break;
            case "kao010": url = "https://goo.gl/maps/cQe7aBDNedm"; break;
            case "kao011": url = "https://goo.gl/maps/Um4w9EY1wWE2"; break;
            case "kao012": url = "https://goo.gl/maps/F9AjdUtj4oM2"; break;
            case "kao013": url = "https://goo.gl/maps/HjgxCTLb4ZB2"; break;
            case "kao014": url = "https://goo.gl/maps/jf4LVYrdYLJ2"; break;
            case "kao015": url = "https://goo.gl/maps/eaP5vPRJLuz"; break;
            case "kao016": url = "https://goo.gl/maps/LnxSP1X63Vs"; break;
            case "kao017": url = "https://goo.gl/maps/U1GT2KFJKmL2"; break;
            case "kao018": url = "https://goo.gl/maps/fXYhSDooAy92"; break;
            case "kao019": url = "https://goo.gl/maps/2vHDAGWMgHA2"; break;
            // There is no case for kao020; the run goes from kao019 to kao021.
            case "kao021": url = "https://goo.gl/maps/UavP1VA9keF2"; break;
            case "kao022": url = "https://goo.gl/maps/DtT2mocLuPr"; break;
            case "kao023": url = "https://goo.gl/maps/R1uYKeE4zAP2"; break;
            case "kao024": url = "https://goo.gl/maps/oexPzFxRgyw"; break;
            case "kao025": url = "https://goo.gl/maps/gSXwwEmd1N52"; break;
            case "kao026": url = "https://goo.gl/maps/K8tJunv3jMK2"; break;
            case "kao027": url = "https://goo.gl/maps/s2NyeY8YhH92"; break;
            case "kao028": url = "https://goo.gl/maps/vyt752UWMSR2"; break;
            case "kao029": url = "https://goo.gl/maps/io9GbCAhPKq"; break;
            case "kao030": url = "https://goo.gl/maps/LKdw1kK1V1C2"; break;
            case "kao031": url = "https://goo.gl/maps/qdbJPqU3EKT2"; break;
            case "kao032": url = "https://goo.gl/maps/KUaU9oV6Gx42"; break;
            case "kao033": url = "https://goo.gl/maps/kna3JptrHYk"; break;
            case "kao034": url = "https://goo.gl/maps/WFhJASD3LmJ2"; break;
            case "kao035": url = "https://goo.gl/maps/nHbtQhywcks"; break;
            case "kao036": url = "https://goo.gl/maps/E2a6NXJ7myw"; break;
            // The last case. Any later key, such as kao038, reaches the end of the switch without
            // a match, and applyLink returns silently with url untouched.
            case "kao037": url = "https://goo.gl/maps/TF1HckAZtk22"; break;
        }
    }

    /**
     * Returns the field as stored, without rerunning applyLink, so a direct write to key is not
     * reflected until applyLink runs. The result is null if no key has matched yet.
     */
    public String getUrl(){
        return url;
    }

    /**
     * The field is assigned before applyLink because applyLink reads it; swapping the two lines
     * would resolve the previous key. A null key is stored before applyLink throws.
     */
    public void setKey(String key){
        this.key = key;
        // Only a matching key changes url, so after setKey("a020") getUrl still returns the
        // previous value, or null if none was set.
        applyLink();
    }
}
