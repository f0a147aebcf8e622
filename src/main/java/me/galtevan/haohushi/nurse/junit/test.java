/*
 * AndroidTestCase subclass holding one public method with an empty body.
 */
package me.galtevan.haohushi.nurse.junit;

import android.test.AndroidTestCase;

public class test extends AndroidTestCase {

    /**
     * 注意要给方法加上public
     */
    public void add()
    {
    }

}
