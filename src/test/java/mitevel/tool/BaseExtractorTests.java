package mitevel.tool;

import mitevel.inlist.MyExtractorInList;

import org.junit.Assert;
import org.junit.Test;

/**
 * Checks the array forms and the graph rules that BaseExtractor documents, on the methods of
 * Example.java.
 */
public class BaseExtractorTests {

    String pathFile = "src/test/java/extractbot/Example.java";

    MyExtractorInList myExtractor = new MyExtractorInList();

    @Test
    public void testArrays() {
        // example2 is an if/else and a return: condition 3, branches 4 and 5, return merged into 1.
        int[][] cfg = {{0, 3}, {3, 4}, {3, 5}, {4, 1}, {5, 1}, {1, 2}};
        int[][] primePaths = {{0, 3, 4, 1, 2}, {0, 3, 5, 1, 2}};
        int[][] source = myExtractor.getControlFlowGraphInArray(pathFile, "example2");
        Assert.assertTrue(TestUtils.checkControlFlowGraph(source, cfg));
        Assert.assertEquals(cfg.length, source.length);
        Assert.assertTrue(TestUtils.checkTestRequirements(myExtractor.getTestRequirementsInArray(pathFile, "example2"), primePaths));
        Assert.assertEquals(0, TestUtils.checkTestPaths(myExtractor.getTestPathsInArray(pathFile, "example2"), primePaths, cfg, 0, 2));
    }

    @Test
    public void testGraphRules() {
        // while 4 holding an if 6 with a return 7; do/while from 9 to condition 10, with a
        // continue 14 to the condition and a break 16 to the final return 3.
        Assert.assertArrayEquals(new int[][] {{0, 4}, {1, 9}, {3, 2}, {4, 1}, {4, 6}, {5, 4}, {6, 5}, {6, 7}, {7, 2},
                {9, 11}, {9, 14}, {10, 3}, {10, 9}, {11, 12}, {11, 16}, {12, 10}, {14, 10}, {16, 3}},
                myExtractor.getControlFlowGraphInArray(pathFile, "example3"));
        // switch 3: case 4 falls through to case 5, which breaks; default 6.
        Assert.assertArrayEquals(new int[][] {{0, 3}, {1, 2}, {3, 4}, {3, 5}, {3, 6}, {4, 5}, {5, 1}, {6, 1}},
                myExtractor.getControlFlowGraphInArray(pathFile, "example4"));
        // A method name not in the file, or a file that cannot be read, gives null.
        Assert.assertNull(myExtractor.getControlFlowGraphInList(pathFile, "noSuchMethod"));
        Assert.assertNull(myExtractor.getTestPathsInArray("noSuchFile.java", "example1"));
    }
}
