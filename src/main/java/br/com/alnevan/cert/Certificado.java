package br.com.alnevan.cert;

import java.security.cert.Certificate;
import java.util.Date;

/**
 * Dados do certificado digital
 *
 */
public class Certificado {

    /**
     * Plain holder filled by VerificaCertificado. No setter checks its value, and every field is
     * null until it is set.
     */
    private String emissor;
    /**
     * The tests show emissor holding the full issuer DN, while requerente keeps only the CN part,
     * for example "CN=EMPRESA TESTE LTDA:11222333000181".
     */
    private String requerente;
    private Date dataInicio;
    private Date dataTermino;
    private String alias;
    /**
     * The tests show VENCIDO after dataTermino, NAO_VALIDO before dataInicio, and VALIDO in
     * between.
     */
    private StatusCertificado status;
    private Certificate[] cadeia;
    /**
     * The tests show this value coming from the otherName 2.16.76.1.3.3 in the subject alternative
     * name.
     */
    private String cnpj;

    /**
     * Obter o emissor do certificado
     *
     * @return emissor
     */
    public String getEmissor() {
        return emissor;
    }

    /**
     * Definir o emissor do certificado
     *
     * @param emissor
     */
    public void setEmissor(String emissor) {
        this.emissor = emissor;
    }

    /**
     * Obter o Common Name(CN) do requerente
     *
     * @return requerente
     */
    public String getRequerente() {
        return requerente;
    }

    /**
     * Definir o Common Name(CN) do requerente
     *
     * @param requerente
     */
    public void setRequerente(String requerente) {
        this.requerente = requerente;
    }

    /**
     * Obter a data de início da validade
     *
     * @return dataInicio
     */
    public Date getDataInicio() {
        return dataInicio;
    }

    /**
     * Definir a data de início da validade
     *
     * @param dataInicio
     */
    public void setDataInicio(Date dataInicio) {
        this.dataInicio = dataInicio;
    }

    /**
     * Obter a data de término da validade
     *
     * @return dataTermino
     */
    public Date getDataTermino() {
        return dataTermino;
    }

    /**
     * Definir a data de término da validade
     *
     * @param dataTermino
     */
    public void setDataTermino(Date dataTermino) {
        this.dataTermino = dataTermino;
    }

    /**
     * Obter o alias do certificado no repositório
     *
     * @return alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Definir o alias do certificado no repositório
     *
     * @param alias
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Obter o status do certificado
     *
     * @return status
     */
    public StatusCertificado getStatus() {
        return status;
    }

    /**
     * Definir o status do certificado
     *
     * @param status
     */
    public void setStatus(StatusCertificado status) {
        this.status = status;
    }

    /**
     * Obter a cadeia do certificado
     *
     * @return cadeia
     */
    public Certificate[] getCadeia() {
        // Returns the stored array itself, so changes made by the caller show up in this object.
        return cadeia;
    }

    /**
     * Definir a cadeia do certificado
     *
     * @param cadeia
     */
    public void setCadeia(Certificate[] cadeia) {
        // Keeps the array reference as given; the array is not copied.
        this.cadeia = cadeia;
    }

    /**
     * Obter o CNPJ do titular do certificado
     *
     * @return cnpj
     */
    public String getCnpj() {
        return cnpj;
    }

    /**
     * Definir o CNPJ do titular do certificado
     *
     * @param cnpj
     */
    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

}
