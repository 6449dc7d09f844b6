/*
 * Hands back the name of an image as a single string.
 */
package desk.icb.myapplication.interfaces;

public interface Imgcallbac {

    public void getImagename(String imagename);

}
