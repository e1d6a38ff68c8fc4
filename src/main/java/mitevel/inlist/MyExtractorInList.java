package mitevel.inlist;

import mitevel.tool.BaseExtractor;

import java.util.List;

/**
 * The tests call this class. Each override hands the call to BaseExtractor, so results come back
 * in the list form described there.
 */
public class MyExtractorInList extends BaseExtractor {
    /**
     * The returned value includes all edges of the control flow graph. A method
     * must be decomposed into basic blocks. Each basic is represented by a node.
     * This edge is represented by a starting node and an end node. The first node
     * and the last node of the method are node 0 and node 2, respectively. You
     * must think about how to generate the basic blocks and the edges.
     * 
     * @param pathFile   : file path
     * @param methodName : method name
     * @return
     */
    @Override
    public List<List<Integer>> getControlFlowGraphInList(final String pathFile, final String methodName) {
        // Returns one two-element list [from, to] per edge. The graph check matches rows by length
        // and element, so a row of any other length never matches an expected edge.
        return super.getControlFlowGraphInList(pathFile, methodName);
    }

    /**
     * The returned value includes all prime paths of the control flow graph. Please
     * read the specification to get the meaning of the prime path of the control
     * flow graph.
     * 
     * @param pathFile   : file path
     * @param methodName : method name
     * @return
     */
    @Override
    public List<List<Integer>> getTestRequirementsInList(final String pathFile, final String methodName) {
        // Each prime path is a list of node ids. A cycle repeats its first node at the end, e.g.
        // [4, 5, 4].
        return super.getTestRequirementsInList(pathFile, methodName);
    }

    /**
     * The returned value includes all test paths. A test path acts as a test case
     * and starts from node 0 and ends at node 2. You should generate test paths
     * based on the prime paths. Different tools or implementations may generate
     * different test paths.
     * 
     * @param pathFile   : file path
     * @param methodName : method name
     * @return
     */
    @Override
    public List<List<Integer>> getTestPathsInList(final String pathFile, final String methodName) {
        // Every returned path must start at 0, end at 2 and step only along CFG edges, or
        // checkTestPaths skips it.
        return super.getTestPathsInList(pathFile, methodName);
    }
}
