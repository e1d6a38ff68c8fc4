package mitevel.inlist;

import mitevel.tool.TestUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Each test checks one stage of the extractor on method example1 against values written out by
 * hand. Node 0 is the method entry and node 2 its exit.
 */
public class ExampleListTests {

    String pathFile = "src/test/java/extractbot/Example.java";
    String methodName1 = "example1";
    String methodName2 = "example2";
    
    MyExtractorInList myExtractor = new MyExtractorInList();
    
    List<List<Integer>> listCfg = null;
    List<List<Integer>> listPrimePath = null;

    @Test
    public void testControlFlowGraph() {
        // Expected edges as [from, to]. The pairs 4/5 and 8/9 form the two loops. Order here does
        // not matter, since each expected edge is looked up anywhere in the result.
        listCfg = new ArrayList<List<Integer>>();
        listCfg.add(Arrays.asList(0, 3));
        listCfg.add(Arrays.asList(3, 4));
        listCfg.add(Arrays.asList(4, 5));
        listCfg.add(Arrays.asList(5, 4));
        listCfg.add(Arrays.asList(4, 1));
        listCfg.add(Arrays.asList(1, 8));
        listCfg.add(Arrays.asList(8, 9));
        listCfg.add(Arrays.asList(9, 8));
        listCfg.add(Arrays.asList(8, 2));
        List<List<Integer>> source = myExtractor.getControlFlowGraphInList(pathFile, methodName1);

        // Assert whether the control flow graph is correct
        Assert.assertTrue(TestUtils.checkControlFlowGraph(source, listCfg));
    }

    @Test
    public void testPrimePaths() {
        // Expected prime paths. The result must have exactly this many, each matching one of these
        // in any order. A cycle is listed once from each of its nodes, e.g. [4, 5, 4] and [5, 4,
        // 5].
        listPrimePath = new ArrayList<List<Integer>>();
        listPrimePath.add(Arrays.asList(4, 5, 4));
        listPrimePath.add(Arrays.asList(5, 4, 5));
        
        listPrimePath.add(Arrays.asList(8, 9, 8));
        listPrimePath.add(Arrays.asList(9, 8, 9));
        listPrimePath.add(Arrays.asList(9, 8, 2));
        
        listPrimePath.add(Arrays.asList(0, 3, 4, 5));
        listPrimePath.add(Arrays.asList(5, 4, 1, 8, 2));
        listPrimePath.add(Arrays.asList(5, 4, 1, 8, 9));
        listPrimePath.add(Arrays.asList(0, 3, 4, 1, 8, 2));
        listPrimePath.add(Arrays.asList(0, 3, 4, 1, 8, 9));
        List<List<Integer>> source = myExtractor.getTestRequirementsInList(pathFile, methodName1);

        // Assert whether the prime paths are correct
        Assert.assertTrue(TestUtils.checkTestRequirements(source, listPrimePath));
    }

    @Test
    public void testTestPaths() {
        // These must be the entry and exit nodes of listCfg. A returned path that does not run
        // from 0 to 2 is skipped and covers nothing.
        // JUnit makes a new instance for each test, so the expected lists are filled here first.
        testControlFlowGraph();
        testPrimePaths();
        int nodeStart = 0;
        int nodeEnd = 2;
        // checkTestPaths returns the number of prime paths not found in any valid test path, so 0
        // means full coverage. It returns -1 when an input is null.
        List<List<Integer>> source = myExtractor.getTestPathsInList(pathFile, methodName1);

        // Assert whether the test paths are correct
        // Based on the test requirements and CFG, test paths should be generated
        Assert.assertEquals(TestUtils.checkTestPaths(source, listPrimePath, listCfg, nodeStart, nodeEnd), 0L);
    }

}
