/*
 * Abstract base for measurement tests, holding a WaitTime and a TestDataCommunicationControl given
 * at construction; subclasses use the protected fields and getTestData exposes the latter.
 */
package br.ralvaro.simet.dalleto.model;

public abstract class Test {

    protected final WaitTime waitTime;
    protected final TestDataCommunicationControl testData;
    
    public Test(WaitTime waitTime, TestDataCommunicationControl testDataCommunicationControl){
        this.waitTime = waitTime;
        this.testData = testDataCommunicationControl;
    }
    
    public TestDataCommunicationControl getTestData(){
        return testData;
    }
}
