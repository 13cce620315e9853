/*
 * Small runnable check of fillValues. Copying {3,0,0} over {1,1,1} replaces every element, so the
 * program prints 3.
 */
package com.melvevio.caveman;

public class Test {

    public Test()
    {
        int[] arr1 = new int[3];
        arr1[0] = 3;

        int[] arr2 = {1,1,1};
        fillValues(arr1,arr2);
        System.out.println(arr2[0]);
    }

    private void fillValues(int[] arrFrom,int[] arrTo)
    {
        // Loops over the source length, so arrTo must be at least as long as arrFrom.
        for (int i=0;i<arrFrom.length;i++)
        {
            arrTo[i] = arrFrom[i];
        }
    }


    public static void main(String[] args)
    {
        new Test();
    }
}
