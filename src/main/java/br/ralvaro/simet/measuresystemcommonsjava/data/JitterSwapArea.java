package br.ralvaro.simet.measuresystemcommonsjava.data;

import jtuxbuilderutils.JStandartDeviation;

/**
 * Accumulates per-package jitter, loss and out-of-order counts for one stream; methods are
 * synchronized because packages and result creation may come from different threads.
 */
public class JitterSwapArea {
	private long expectedCounter = 0;
	private long receivedPackages = 0;
	private long lostPackages = 0;
	private long outOfOrderPackages = 0;
	long lastReceivedTimeStampInNano = 0;
	
	private JStandartDeviation jStandartDeviation = new JStandartDeviation();
	
	public synchronized void addTempResult(long counter, long interval, long currentNanoTimeLong){
		
		//significa que recebi na sequencia esperada.
		if(counter == expectedCounter){
			if (lastReceivedTimeStampInNano != 0) {
				// Example: packages arriving 1,050,000 ns apart with an interval of 1000 µs give a
				// jitter of 50,000 ns.
				long jitter = (currentNanoTimeLong - lastReceivedTimeStampInNano - (interval * 1000l)); // interval é calculado em microsegundos
				if (jitter < 0) {
					jitter *= -1l;
				}
				jStandartDeviation.addData(jitter);
			}
			
			lastReceivedTimeStampInNano = currentNanoTimeLong;
			
			expectedCounter++;
			receivedPackages++;
		} else {
			
			if (counter > expectedCounter){// --------------------- recebi um numero de sequencia maior do que o esperado, significa que perdi alguns pacotes...
				lostPackages += counter - expectedCounter;
				expectedCounter = counter + 1;
				receivedPackages++;
				lastReceivedTimeStampInNano = 0; // zeramos para começar fazer o calculo usando o proximo pacote recebido na sequencia esperada, assim não damos um jitter horizontal monstro, por conta da contagem de pacotes perdidos virar jitter
			} else {
				// Reordering is only counted while there are losses to take it back from, so a
				// duplicate with nothing lost is ignored.
				if (lostPackages > 0){//recebi um numero de sequencia menor que o esperado: pacote fora de ordem
					outOfOrderPackages++;
					lostPackages--; //temos que remover um do perdidos, para não contar ambos, o perdido é o lostPackages e fora de ordem é o outOfOrder
				}
			}
		}
	}	
	
	public synchronized ResultTime createResultJitter(long eventTime, long numberOfPackages, int packageSize, char direction, long eventTimeEnd){
		
		ResultTime resultJitter = new ResultTime(direction, eventTime);
		// The deviation is in nanoseconds, so dividing by 1000 yields microseconds.
		resultJitter.setTime(jStandartDeviation.getStandardDeviation()/1000l);
		resultJitter.setEventTimeEnd(eventTimeEnd);
		
		resultJitter.setNumberOfPackages(receivedPackages);
		resultJitter.setLostPackages(lostPackages);
		resultJitter.setOutOfOrderPackages(outOfOrderPackages);
		
		// The counters reset, but expectedCounter and the last timestamp carry over so the
		// sequence keeps going into the next interval.
		jStandartDeviation = new JStandartDeviation(); //zera o desvio
		receivedPackages = 0;
		lostPackages = 0;
		outOfOrderPackages = 0;
		
		return resultJitter;
	}
	
}
