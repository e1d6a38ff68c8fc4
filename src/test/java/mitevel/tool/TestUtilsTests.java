package mitevel.tool;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Checks that each TestUtils check reports a wrong result as failure.
 */
public class TestUtilsTests {

    @Test
    public void testFailures() {
        int[][] cfg = {{0, 1}, {1, 2}};
        int[][] requirements = {{0, 1}, {1, 2}};
        // A missing edge.
        Assert.assertFalse(TestUtils.checkControlFlowGraph(new int[][] {{0, 1}, {1, 3}}, cfg));
        // A wrong count, an unknown path, then a repeated path in place of a missing one.
        Assert.assertFalse(TestUtils.checkTestRequirements(new int[][] {{0, 1}}, requirements));
        Assert.assertFalse(TestUtils.checkTestRequirements(new int[][] {{0, 1}, {0, 2}}, requirements));
        Assert.assertFalse(TestUtils.checkTestRequirements(new int[][] {{0, 1}, {0, 1}}, requirements));
        // Paths ending before 2, starting after 0 or stepping off the edges are skipped, so both
        // requirements stay uncovered.
        Assert.assertEquals(2, TestUtils.checkTestPaths(new int[][] {{0, 1}, {1, 2}, {0, 2, 1, 2}}, requirements, cfg, 0, 2));
        // Null inputs.
        List<List<Integer>> empty = null;
        Assert.assertFalse(TestUtils.checkControlFlowGraph(empty, empty));
        Assert.assertFalse(TestUtils.checkTestRequirements(null, requirements));
        Assert.assertEquals(-1, TestUtils.checkTestPaths(empty, empty, empty, 0, 2));
        Assert.assertEquals(-1, TestUtils.checkTestPaths(null, requirements, cfg, 0, 2));
    }
}
