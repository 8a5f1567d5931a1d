-- Schema duk_loader_s1070: the tables and functions through which DbAccessImpl loads an s1070
-- declaration. Loading this file again starts over: the schema is dropped with all its data.
-- Each function works on this session's declaration, the current value of id_seq.

set client_min_messages = warning;

drop schema if exists duk_loader_s1070 cascade;
create schema duk_loader_s1070;

create sequence duk_loader_s1070.id_seq;
create sequence duk_loader_s1070.numar_seq;

--------------- identificarea si inregistrarea declaratiei ---------------
create table duk_loader_s1070.identificare (
    id                 integer primary key,
    an                 varchar,
    cod_tt             varchar,
    caen_afsp          varchar,
    caen_aef           varchar,
    bifa_aprob         varchar,
    cui                varchar,
    den                varchar,
    adresa             varchar,
    telefon            varchar,
    nri_intocmit       varchar,
    tip_bil            varchar,
    nume_admin         varchar,
    nume_intocmit      varchar,
    calit_intocmit     varchar,
    den_audi           varchar,
    nr_audi            varchar,
    cif_audi           varchar,
    cif_intocmit       varchar,
    judet              varchar,
    data_inregistrare  varchar,
    numar_inregistrare varchar,
    stare              varchar not null default 'in lucru' -- in lucru, valida, respinsa
);

--------------- datele declaratiei ---------------
create table duk_loader_s1070.a2020 (
    id             integer primary key references duk_loader_s1070.identificare,
    an             varchar,
    luna           varchar,
    data_i         varchar,
    data_s         varchar,
    caen_afsp      varchar,
    cod_tt         varchar,
    caen_aef       varchar,
    efectiv_aef    varchar,
    efectiv_afsp   varchar,
    durata         varchar,
    cui            varchar,
    den            varchar,
    bifa_aprob     varchar,
    calit_intocmit varchar,
    adresa         varchar,
    telefon        varchar,
    tip_entitate   varchar,
    nri_intocmit   varchar,
    tip_bil        varchar,
    nume_admin     varchar,
    nume_intocmit  varchar,
    den_audi       varchar,
    nr_audi        varchar,
    cif_audi       varchar,
    cif_intocmit   varchar
);

--------------- insereaza identificarea, cu un id nou ---------------
create function duk_loader_s1070.insert_identificare_2020(
    p_an varchar, p_cod_tt varchar, p_caen_afsp varchar, p_caen_aef varchar, p_bifa_aprob varchar,
    p_cui varchar, p_den varchar, p_adresa varchar, p_telefon varchar, p_nri_intocmit varchar,
    p_tip_bil varchar, p_nume_admin varchar, p_nume_intocmit varchar, p_calit_intocmit varchar,
    p_den_audi varchar, p_nr_audi varchar, p_cif_audi varchar, p_cif_intocmit varchar,
    out msg varchar, out lvl integer) as $$
begin
    insert into duk_loader_s1070.identificare (id, an, cod_tt, caen_afsp, caen_aef, bifa_aprob, cui, den,
        adresa, telefon, nri_intocmit, tip_bil, nume_admin, nume_intocmit, calit_intocmit, den_audi,
        nr_audi, cif_audi, cif_intocmit)
    values (nextval('duk_loader_s1070.id_seq'), p_an, p_cod_tt, p_caen_afsp, p_caen_aef, p_bifa_aprob,
        p_cui, p_den, p_adresa, p_telefon, p_nri_intocmit, p_tip_bil, p_nume_admin, p_nume_intocmit,
        p_calit_intocmit, p_den_audi, p_nr_audi, p_cif_audi, p_cif_intocmit);
    lvl := 0;
end $$ language plpgsql;

--------------- insereaza datele declaratiei sesiunii ---------------
create function duk_loader_s1070.insert_A2020_KO(
    p_an varchar, p_luna varchar, p_data_i varchar, p_data_s varchar, p_caen_afsp varchar,
    p_cod_tt varchar, p_caen_aef varchar, p_efectiv_aef varchar, p_efectiv_afsp varchar,
    p_durata varchar, p_cui varchar, p_den varchar, p_bifa_aprob varchar, p_calit_intocmit varchar,
    p_adresa varchar, p_telefon varchar, p_tip_entitate varchar, p_nri_intocmit varchar,
    p_tip_bil varchar, p_nume_admin varchar, p_nume_intocmit varchar, p_den_audi varchar,
    p_nr_audi varchar, p_cif_audi varchar, p_cif_intocmit varchar,
    out msg varchar, out lvl integer) as $$
begin
    insert into duk_loader_s1070.a2020 (id, an, luna, data_i, data_s, caen_afsp, cod_tt, caen_aef,
        efectiv_aef, efectiv_afsp, durata, cui, den, bifa_aprob, calit_intocmit, adresa, telefon,
        tip_entitate, nri_intocmit, tip_bil, nume_admin, nume_intocmit, den_audi, nr_audi, cif_audi,
        cif_intocmit)
    values (currval('duk_loader_s1070.id_seq'), p_an, p_luna, p_data_i, p_data_s, p_caen_afsp,
        p_cod_tt, p_caen_aef, p_efectiv_aef, p_efectiv_afsp, p_durata, p_cui, p_den, p_bifa_aprob,
        p_calit_intocmit, p_adresa, p_telefon, p_tip_entitate, p_nri_intocmit, p_tip_bil,
        p_nume_admin, p_nume_intocmit, p_den_audi, p_nr_audi, p_cif_audi, p_cif_intocmit);
    lvl := 0;
end $$ language plpgsql;

--------------- inregistreaza declaratia sesiunii ---------------
create function duk_loader_s1070.validari_finale(
    out msg varchar, out lvl integer, out judet varchar, out data_inregistrare varchar,
    out numar_inregistrare varchar, out id integer) as $$
begin
    id := currval('duk_loader_s1070.id_seq');
    if not exists (select 1 from duk_loader_s1070.a2020 a where a.id = validari_finale.id) then
        msg := 'declaratia ' || id || ' nu are identificarea sau datele incarcate';
        lvl := 4;
        return;
    end if;
    update duk_loader_s1070.identificare i
       set judet = i.cod_tt,
           data_inregistrare = to_char(current_date, 'DD.MM.YYYY'),
           numar_inregistrare = nextval('duk_loader_s1070.numar_seq')::varchar
     where i.id = validari_finale.id
    returning i.judet, i.data_inregistrare, i.numar_inregistrare
         into judet, data_inregistrare, numar_inregistrare;
    lvl := 0;
end $$ language plpgsql;

--------------- inchide declaratia sesiunii: valida fara erori, altfel respinsa ---------------
create function duk_loader_s1070.end_declaratie(err integer, out msg varchar, out lvl integer) as $$
begin
    update duk_loader_s1070.identificare
       set stare = case when err = 0 then 'valida' else 'respinsa' end
     where id = currval('duk_loader_s1070.id_seq');
    lvl := 0;
end $$ language plpgsql;
