/*
 * Holds a package-private string note saying the set-location screen follows tiffin category
 * selection, because providers serve by meal time.
 */
package desk.icb.myapplication;

public class Documentationclass {
    String address = "Set location screen is com after the tiffin category " +
            "selection eg after selection of lunch or dinner or beakfast it is beacuse " +
            "somefood service provider give service as per the category some provide food" +
            " service in moring at that location some are eveing";
}
