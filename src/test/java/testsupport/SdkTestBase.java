/*
 * Gives each test class that extends it the Sdk.reset before and the Sdk.settle after every test.
 */
package testsupport;

import org.junit.After;
import org.junit.Before;

/**
 * Each test begins with the SDK as a fresh start leaves it (Sdk.reset) and ends once the requests
 * it started have answered (Sdk.settle), so that no answer reaches the next test.
 */
public abstract class SdkTestBase {

    @Before
    public void resetSdk() throws Exception {
        Sdk.reset();
    }

    @After
    public void settle() throws InterruptedException {
        Sdk.settle();
    }
}
