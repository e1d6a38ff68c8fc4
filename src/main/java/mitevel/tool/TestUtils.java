package mitevel.tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Static checks comparing extractor output (source) with expected values (target). The graph and
 * requirement checks return a boolean, and the test path check returns an uncovered count. Each
 * failure is also printed.
 */
public class TestUtils {
    /**
     * Assert whether the input argumenets are same
     * 
     * @param source       : matrix stored the source
     * @param target       : matrix stored the target
     * @return
     */
    public static boolean checkControlFlowGraph(int[][] source, int[][] target) {
        if((source == null) || (target == null)) {
            System.out.println("Error. The control flow graph is empty.");
            return false;
        }
        
        // Rows become lists so that the list overload does the comparison. Rows of different
        // lengths are kept as they are.
        List<List<Integer>> list2Source = new ArrayList<List<Integer>>();
        for(int i = 0; i < source.length; i++) {
            List<Integer> sub = new ArrayList<Integer>();
            for(int j = 0; j < source[i].length; j++) {
                sub.add(source[i][j]);
            }
            list2Source.add(sub);
         }

        List<List<Integer>> list2Target = new ArrayList<List<Integer>>();
        for(int i = 0; i < target.length; i++) {
            List<Integer> sub = new ArrayList<Integer>();
            for(int j = 0; j < target[i].length; j++) {
                sub.add(target[i][j]);
            }
            list2Target.add(sub);
         }
        return checkControlFlowGraph(list2Source, list2Target);
    }
    
    /**
     * Assert whether the input argumenets are same
     * 
     * @param source       : matrix stored the source
     * @param target       : matrix stored the target
     * @return
     */
    public static boolean checkControlFlowGraph(List<List<Integer>> source, List<List<Integer>> target) {
        if((source == null) || (target == null)) {
            System.out.println("Error. The control flow graph is empty.");
            return false;
        }
        
        // Assert the control flow graph is correct
        // Basic steps:
        // 1. Iterate the list to find an element
        // 2. Set the corresponding element as true value
        // 3. Finally, check all values in the array.
        // 4. If any value is false, this error cannot be found by 2 nested for structures.
        // 5  This fact means that an edge is not found. 
        int numRowTarget = target.size();
        // One flag per expected edge, set once any source row equals it. Source rows matching no
        // expected edge are ignored, so only a missing edge fails. An empty target always passes.
        boolean []arrayMask = new boolean[numRowTarget];
        for(int i = 0; i < numRowTarget; i++) {
            arrayMask[i] = false;
        }
        
        for(List<Integer> list : source) {
            // A single null row fails the whole graph.
            if(list == null) {
                return false;
            }
            int index = findOneList(list, target);
            if(index >= 0) {
                arrayMask[index] = true;
            }
        }
         
        for(int i = 0; i < numRowTarget; i++) {
            if(arrayMask[i] == false) {
                System.out.println("Error, an edge is not found.");
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Assert whether the input argumenets are same
     * 
     * @param source       : matrix stored the source
     * @param target       : matrix stored the target
     * @return
     */
    public static boolean checkTestRequirements(int[][] source, int[][] target) {
        if((source == null) || (target == null)) {
            System.out.println("Error. No test requirement is found.");
            return false;
        }
        
        List<List<Integer>> list2Source = new ArrayList<List<Integer>>();
        for(int i = 0; i < source.length; i++) {
            List<Integer> sub = new ArrayList<Integer>();
            for(int j = 0; j < source[i].length; j++) {
                sub.add(source[i][j]);
            }
            list2Source.add(sub);
         }

        List<List<Integer>> list2Target = new ArrayList<List<Integer>>();
        for(int i = 0; i < target.length; i++) {
            List<Integer> sub = new ArrayList<Integer>();
            for(int j = 0; j < target[i].length; j++) {
                sub.add(target[i][j]);
            }
            list2Target.add(sub);
         }
        return checkTestRequirements(list2Source, list2Target);
    }
    
    /**
     * Assert whether the input argumenets are same
     * 
     * @param source       : matrix stored the source
     * @param target       : matrix stored the target
     * @return
     */
    public static boolean checkTestRequirements(List<List<Integer>> source, List<List<Integer>> target) {
        if((source == null) || (target == null)) {
            System.out.println("Error. No test requirement is found.");
            return false;
        }
        
        int numSource = source.size();
        int numTarget = target.size();
        // Counts must be equal, then each source path must equal some target path and each target
        // path some source path, in any order.
        // Example: source [[5,4,5],[4,5,4]] matches target [[4,5,4],[5,4,5]].
        if(numSource != numTarget)
            return false;
        
        for(List<Integer> list : source) {
            if(list == null)
                return false;
            
            int index = findOneList(list, target);
            if(index < 0) {
                System.out.println("Error, an test requirement is not found.");
                return false;
            }
        }
        
        // A repeated source path must not stand in for a missing target path.
        for(List<Integer> list : target) {
            if(findOneList(list, source) < 0) {
                System.out.println("Error, an test requirement is not found.");
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Assert whether the output value is correct
     * 
     * @param source       : matrix stored the test paths
     * @param matrixTestRequirement : matrix stored the test requirements
     * @param matrixCfg             : matrix stored the edges of CFG
     * @param nodeStart             : node 0
     * @param nodeEnd               : node 2
     * @return
     */
    public static int checkTestPaths(int[][] source, int[][] matrixTestRequirement, int[][] matrixCfg, 
            int nodeStart, int nodeEnd) {
        if((source == null) || (matrixTestRequirement == null) || (matrixCfg == null)) {
            System.out.println("Error. No test path is found.");
            return -1;
        }
        
        List<List<Integer>> list2Source = new ArrayList<List<Integer>>();
        for(int i = 0; i < source.length; i++) {
            List<Integer> sub = new ArrayList<Integer>();
            for(int j = 0; j < source[i].length; j++) {
                sub.add(source[i][j]);
            }
            list2Source.add(sub);
         }
        
        List<List<Integer>> list2Requirements = new ArrayList<List<Integer>>();
        for(int i = 0; i < matrixTestRequirement.length; i++) {
            List<Integer> sub = new ArrayList<Integer>();
            for(int j = 0; j < matrixTestRequirement[i].length; j++) {
                sub.add(matrixTestRequirement[i][j]);
            }
            list2Requirements.add(sub);
         }

        List<List<Integer>> list2Cfg = new ArrayList<List<Integer>>();
        for(int i = 0; i < matrixCfg.length; i++) {
            List<Integer> sub = new ArrayList<Integer>();
            for(int j = 0; j < matrixCfg[i].length; j++) {
                sub.add(matrixCfg[i][j]);
            }
            list2Cfg.add(sub);
         }
        return checkTestPaths(list2Source, list2Requirements, list2Cfg,
                            nodeStart, nodeEnd);
    }
    
    /**
     * Assert whether the output value is correct
     * 
     * @param source               : list stored the test paths
     * @param listTestRequirements : list stored the test requirements
     * @param listCfg              : list stored the edges of CFG
     * @param nodeStart            : node 0
     * @param nodeEnd              : node 2
     * @return
     */
    public static int checkTestPaths(List<List<Integer>> source, List<List<Integer>> listTestRequirements, List<List<Integer>> listCfg, 
                int nodeStart, int nodeEnd) {
        // Returns -1 for a null input or a negative node. Otherwise it returns how many
        // requirements no valid path covers.
        if((source == null) || (listTestRequirements == null) || (listCfg == null) ||
                (nodeStart < 0) || (nodeEnd < 0)) {
            System.out.println("Error. No test path is found.");
            return -1;
        }

        int sizeTestRequirement = listTestRequirements.size();
        // One flag per requirement. Once set, a flag stays true, so later paths only test
        // requirements that are still uncovered.
        boolean []arrayMask = new boolean[sizeTestRequirement];
        for (int i = 0; i < sizeTestRequirement; i++) {
            arrayMask[i] = false;
        }
        
        for (List<Integer> list : source) {
            // Assert whether the test path is actually a test path of CFG, i.e., only includes edges of CFG
            boolean isTestPath = isTestPath(list, listCfg, nodeStart, nodeEnd);
            // An invalid path is printed and skipped, and it covers nothing.
            if(!isTestPath) {
                // Builds e.g. "[0, 3, 2]": each id is followed by ", ", then the last two
                // characters are replaced with "]".
                String line = "[";
                for(int id : list) {
                    line += id + ", ";
                }
                if(line.length() >= 2)
                    line = line.substring(0, line.length() - 2) + "]";
                System.out.println("Error, this path is not a test path, "+line+".");
                continue;
            }
            // Then, test paths should cover all test requirements or more
            // Users should iterate the varaible arrayMask to calculate the number of testRequirements that are not covered by test paths? 
            // Why does the function return type is not boolean?
            // Answer: it is better to return the uncovered number.
            for(int i = 0; i < sizeTestRequirement; i++) {
                // A requirement is covered when it appears as a contiguous run in the path.
                // Example: [0,3,4,5,4,1,8,2] covers [0,3,4,5], [4,5,4] and [5,4,1,8,2], but not
                // [5,4,5].
                if(arrayMask[i] == false) {
                    boolean isSub = isSubList(list, listTestRequirements.get(i));
                    if(isSub)
                        arrayMask[i] = true;
                }
            }
        }
        
        // Finally, check all values in the array.
        // If all values are true, this fact means that the requirement is satisfied. 
        // Otherwise, some test requirement cannot be found.
        int count = 0;
        // The count of flags still false is the result, so 0 means every requirement was met.
        for(int i = 0; i < sizeTestRequirement; i++) {
            if(arrayMask[i] == false)
                count ++;
        }
        if(count > 0) {
            String line = String.format("Error, %d test requirement(s) are not coverd.", count);
            System.out.println(line);
        }
        
        return count;
    }

    /**
     * Assert whether a list is the sub of the parent list
     * 
     * @param listParent        : the parent list
     * @param listChild         : the sub the parent list
     * @return
     */
    private static boolean isSubList(List<Integer> listParent, List<Integer> listChild) {
        // A null list on either side is never a match.
        if((listParent == null) || (listChild == null))
            return false;

        boolean isOnSub = true;
        int sizeParent = listParent.size();
        int sizeChild = listChild.size();
        // Tries each start offset at which the child still fits. A child longer than the parent
        // skips the loop and yields false. An empty child matches at offset 0.
        for (int i = 0; i <= (sizeParent - sizeChild); i++) {
            int j = -1;
            for (j = 0; j < sizeChild; j++) {
                // Objects.equals compares the Integer values, so large ids match even when they
                // are distinct objects.
                isOnSub = Objects.equals(listParent.get(i + j), listChild.get(j));
                if (!isOnSub) {
                    // does not satisfy the condition
                    break;
                }
            }
            // j reaches sizeChild only when every element matched and the inner loop never broke.
            if (j == sizeChild) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Each pair of nodes must be the edge of CFG. 
     * 
     * @param list          : a path
     * @param listCfg       : edges of CFG
     * @param nodeStart     : start node
     * @param nodeEnd       : end node
     * @return
     */
    private static boolean isTestPath(List<Integer> list, List<List<Integer>> listCfg, int nodeStart, int nodeEnd) {
        // The value nodeStart and nodeEnd are given by method arguments. 
        // Hence, users do not need to find node 0 and node 2.
        int size = list.size();
        // The Integer is unboxed against the int, so ids are compared by value. An empty path is
        // never a test path.
        if (size == 0 || list.get(0) != nodeStart || list.get(size - 1) != nodeEnd)
            return false;

        int from = -1;
        int to = -1;
        // Each adjacent pair must be a CFG edge. A one-node path has no pairs and passes only if
        // start equals end.
        for (int i = 0; i < size - 1; i++) {
            from = list.get(i);
            to = list.get(i + 1);
            boolean isEdge = isEdge(listCfg, from, to);
            if (!isEdge) {
                return false;
            }
        }

        return true;
    }
    
    /**
     * Determine whether an edge (from, to) is in the list, i.e., edge of CFG
     * 
     * @param listCfg       : edges of CFG
     * @param from          : start node
     * @param to            : end node
     * @return
     */
    private static boolean isEdge(List<List<Integer>> listCfg, int from, int to) {
        for (List<Integer> list : listCfg) {
            // Only the first two entries of a row are read. They are compared by value because
            // from and to are int.
            if (list.get(0) == from && list.get(1) == to) 
                return true;
        }
        return false;
    }
    
    /**
     * Assert all value are same in two list
     * 
     * @param list          : a target list
     * @param target        : a list of multiple list
     * @return
     */
    private static int findOneList(List<Integer> list, List<List<Integer>> target) {
        if(list == null) {
            return -1;
        }
        
        // Returns the index of the first target row with the same length and equal elements, or -1
        // when none matches.
        boolean isSame = false;
        int sizeList = list.size();
        for(int k = 0; k < target.size(); k++) {
            List<Integer> sub = target.get(k);
            int sizeSub = sub.size();
            // A row of different length can never be equal, so it is skipped without comparing
            // elements.
            if(sizeSub != sizeList)
                continue;

            for(int i = 0; i < sizeSub; i++) {
                isSame = sub.get(i).equals(list.get(i));
                if(!isSame)
                    break;
            }
            if(isSame)
                return k;
        }
        return -1;
    }
}
