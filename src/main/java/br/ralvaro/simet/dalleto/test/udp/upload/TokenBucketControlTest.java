package br.ralvaro.simet.dalleto.test.udp.upload;

public class TokenBucketControlTest {
}
